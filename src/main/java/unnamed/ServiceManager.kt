/*
 * Returns the first provider that ServiceLoader finds with the service's own class loader, or
 * null.
 */
package unnamed

import java.util.ServiceLoader

/**
 * Finds the implementation of a service interface that the app carries (META-INF/services).
 */
object ServiceManager {
    fun <T> getService(service: Class<T>): T? = ServiceLoader.load(service, service.classLoader).firstOrNull()
}
