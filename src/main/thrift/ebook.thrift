namespace java com.valnelio.service.ebook

// Nothing in the build calls this service; NPSessionStore builds its client.
service EBookService {
}
