package app.config3

object StoreFactory : () -> Any {
    /**
     * Returns a fresh CoreConfig on every call; any caching is up to the caller.
     */
    override fun invoke(): Any {
        return CoreConfig()
    }
}
