// Stand-in for the MSA OAID SDK's supplier.
package com.bun.supplier;

public interface IdSupplier {
	boolean isSupported();

	String getOAID();
}
