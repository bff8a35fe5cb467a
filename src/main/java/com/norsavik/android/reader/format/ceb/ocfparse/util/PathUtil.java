package com.norsavik.android.reader.format.ceb.ocfparse.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Stack;
import java.util.StringTokenizer;

public class PathUtil {
	
	/**
	 * eg.. resolveReference("root.opf", "./another.opf") -> "./another.opf"
	 * 		resolveReference("foo/root.opf", "../another.opf") -> "another.opf"
	 * @throws IllegalArgumentException
	 */
	public static String resolveReference(String base, String ref) throws IllegalArgumentException{
		// Decoding first lets escaped segments such as "%2E%2E/" be seen as ".." by normalizePath.
		String ref_decoded; //提前解码是必要的,否则可能路径"%2E%2E/"无法被正常解析
		try {
			ref_decoded = URLDecoder.decode(ref, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new InternalError(e.toString());
		}
		String path;
		// A fragment-only reference replaces any fragment already on base, e.g. "a.html#x" + "#y"
		// gives "a.html#y".
		if(ref_decoded.startsWith("#")) { //引用只含'#'片段
			int pos = base.indexOf("#");
			if(pos < 0) {
				path = base + ref_decoded;
			}
			else {
				path = base.substring(0, pos) + ref_decoded;
			}
		}
		else //相对于base所在目录的路径
		{
			// With no '/' in base, lastIndexOf gives -1, so end is 0 and the decoded ref is used
			// on its own.
			int end = base.lastIndexOf("/") + 1;
			path = base.substring(0, end) + ref_decoded;
		}
		return normalizePath(path);
	}
	
	/**
	 * 对压缩包内路径的标准化(正规化)
	 * eg.. aa/bb/../cc => aa/cc
	 * eg.. aa/./bb/../cc => aa/cc
	 * Paths without ".." are returned unchanged.
 	 * .. going outside the compressed file is not allowed
     * that is, "x/.." is allowed, "../y" is not allowed.
	 * @throws IllegalArgumentException
	 */
	public static String normalizePath(String path) throws IllegalArgumentException{
		// Only ".." triggers rebuilding, so "./x" or "a//b" without ".." come back as given.
		if(path.indexOf("..")<0) return path; 
		
		Stack stack = new Stack();
		// StringTokenizer drops empty tokens, so a leading '/' and doubled slashes vanish from the
		// rebuilt path.
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens()) {
			String tk = st.nextToken();
			if(tk.equals(".")) { 
				continue;
			}
			if(tk.equals("..")){
				// A ".." with nothing left to pop would climb above the archive root.
				if(stack.size()==0){
					throw new IllegalArgumentException("Invalid path: "+path);
				} 
				stack.pop();
			}else
			{
				stack.push(tk);
			}
		}
		
		StringBuffer buf = new StringBuffer();
		String del = "";
		for(int i = 0, len = stack.size(); i < len; ++i)
		{
			buf.append(del);
			buf.append(stack.elementAt(i));
			del = "/";
		}
		return buf.toString();
	}
}
