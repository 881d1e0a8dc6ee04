// Stand-in for the MSA OAID SDK's listener.
package com.bun.supplier;

public interface IIdentifierListener {
	void OnSupport(boolean isSupport, IdSupplier supplier);
}
