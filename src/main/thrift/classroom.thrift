namespace java com.valnelio.service.classroom

// Nothing in the build calls this service; NPSessionStore builds its client.
service ClassRoomService {
}
