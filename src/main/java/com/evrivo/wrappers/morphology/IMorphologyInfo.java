/*
 * Exposes one header string read from a morphology backend.
 */
package com.evrivo.wrappers.morphology;

public interface IMorphologyInfo {

	public String getHeader();
	
}
