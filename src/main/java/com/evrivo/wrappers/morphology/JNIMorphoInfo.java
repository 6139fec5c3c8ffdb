/*
 * Reads the header from the owning wrapper's native library on each call, so it needs that wrapper
 * opened first.
 */
package com.evrivo.wrappers.morphology;

final class JNIMorphoInfo implements IMorphologyInfo {
	
	final JNIMorphoData morphoData;
	
	JNIMorphoInfo(JNIMorphoData data){
		morphoData = data;
	}
	
	@Override
	public final String getHeader() {
		return morphoData.nativeLib.getHeaderString(0);
	}

}
