namespace java com.valnelio.service.system

// Nothing in the build calls this service; NPSessionStore builds its client.
service SystemService {
}
