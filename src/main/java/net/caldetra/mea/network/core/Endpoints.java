/*
 * A one-value enum giving the backend base URL; the system property is read again on every call.
 */
package net.caldetra.mea.network.core;

/**
 * The backend's addresses. The base URL is the setting "mea.base_url" (a system property), by default
 * this machine.
 */
public enum Endpoints {
    INSTANCE;

    public String getC_BASE_URL() {
        return System.getProperty("mea.base_url", "http://localhost/");
    }
}
