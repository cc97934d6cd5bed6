package app.hybrid;

/**
 * Base of the hot-update (Doraemon) models: what a resource loader hands to its listeners.
 */
public class BaseModel {
}
