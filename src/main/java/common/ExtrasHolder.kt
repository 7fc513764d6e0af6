package common

// Its class loader reads the app's own types out of passed-on extras
class ExtrasHolder
