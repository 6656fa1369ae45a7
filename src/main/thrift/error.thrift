namespace java com.valnelio.service.error

// Thrown for wrong input; userTipMessage is shown to the user.
exception NPException {
  1: string errorCode,
  2: string errorMessage,
  3: string userTipMessage
}
