package app.config3

import app.config2.MainConfig

object StoreFactory : () -> Any {
    /**
     * Returns a fresh MainConfig (the main config store) on every call; any caching is up to the caller.
     */
    override fun invoke(): Any {
        return MainConfig()
    }
}
