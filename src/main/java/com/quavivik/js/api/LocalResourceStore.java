package com.quavivik.js.api;

/**
 * The local id to file path store of {@link ValueRegistry} under the name the account module uses.
 */
public class LocalResourceStore extends ValueRegistry {
}
