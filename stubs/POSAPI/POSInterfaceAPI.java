/*
 * Stand-in for the POS printer vendor's Bluetooth SDK (POSAPI), a device SDK that cannot be had
 * here. This is a plain stand-in: the app only keeps a reference of this type and calls nothing
 * on it.
 */
package POSAPI;

public interface POSInterfaceAPI {
}
