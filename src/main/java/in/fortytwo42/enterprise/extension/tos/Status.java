/*
 * Four states; ordinals follow declaration order, PROVISIONED 0 to RETIRED 3.
 */
package in.fortytwo42.enterprise.extension.tos;

public enum Status {
	PROVISIONED, ACTIVE, SUSPENDED, RETIRED
}
