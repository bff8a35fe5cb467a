package com.norsavik.android.reader.format.ceb.ocfparse.metainfo;

import java.util.Date;

public  class Copyright {
	String accreditarea;
	/**
	 * The Date setters and getters pass the caller's own object, so changing that Date afterwards
	 * also changes what this holder reports.
	 */
	Date copyrightBegin;
	Date copyrightEnd;
	String uniqueFlag;
	/**
	 * Each file slot stands alone and nothing counts how many are filled, so readers must test
	 * each getter for null.
	 */
	String file1;
	String file2;
	String file3;
	String file4;
	String file5;
	String file6;
	String file7;
	String file8;
	String file9;
	String file10;
	public void setFile9(String file9) {
		this.file9 = file9;
	}
	public void setUniqueFlag(String uniqueFlag) {
		this.uniqueFlag = uniqueFlag;
	}
	public String getAccreditarea() {
		return accreditarea;
	}
	public Date getCopyrightBegin() {
		return copyrightBegin;
	}
	public Date getCopyrightEnd() {
		return copyrightEnd;
	}
	public String getFile1() {
		return file1;
	}
	public String getFile10() {
		return file10;
	}
	public String getFile2() {
		return file2;
	}
	public String getFile3() {
		return file3;
	}
	public String getFile4() {
		return file4;
	}
	public String getFile5() {
		return file5;
	}
	public String getFile6() {
		return file6;
	}
	public String getFile7() {
		return file7;
	}
	public String getFile8() {
		return file8;
	}
	public String getFile9() {
		return file9;
	}
	public String getUniqueFlag() {
		return uniqueFlag;
	}
	public void setAccreditarea(String accreditarea) {
		this.accreditarea = accreditarea;
	}
	public void setCopyrightBegin(Date copyrightBegin) {
		this.copyrightBegin = copyrightBegin;
	}
	public void setCopyrightEnd(Date copyrightEnd) {
		this.copyrightEnd = copyrightEnd;
	}
	public void setFile1(String file1) {
		this.file1 = file1;
	}
	public void setFile10(String file10) {
		this.file10 = file10;
	}
	public void setFile2(String file2) {
		this.file2 = file2;
	}
	public void setFile3(String file3) {
		this.file3 = file3;
	}
	public void setFile4(String file4) {
		this.file4 = file4;
	}
	public void setFile5(String file5) {
		this.file5 = file5;
	}
	public void setFile6(String file6) {
		this.file6 = file6;
	}
	public void setFile7(String file7) {
		this.file7 = file7;
	}
	public void setFile8(String file8) {
		this.file8 = file8;
	}
}
