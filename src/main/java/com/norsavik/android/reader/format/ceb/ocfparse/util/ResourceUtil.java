/*
 * Locates classpath resources relative to this class's package tree and opens them as streams
 * through the class loader that loaded this class.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.util;

import java.io.InputStream;

public class ResourceUtil {

	/**
	 * For this class this gives "com/norsavik/android/reader/format/ceb/ocfparse/" plus filename.
	 */
	public static String resolveInParentPackage(String filename){
		String packageName = ResourceUtil.class.getName().replace('.', '/');
		int pos = packageName.lastIndexOf("/");
		packageName = packageName.substring(0, pos); //current package
		pos = packageName.lastIndexOf("/");
		return packageName.substring(0, pos) + "/" + filename; //upper package
	}
	
	public static InputStream getResourceStream(String resourcename) {
		ClassLoader loader = ResourceUtil.class.getClassLoader();
		// A null loader means the bootstrap loader loaded this class, so the system class loader
		// is asked instead.
		if(loader==null){
			return ClassLoader.getSystemResourceAsStream(resourcename);
		}else{
			return loader.getResourceAsStream(resourcename);
		}
	}
}
