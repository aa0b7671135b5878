/*
 * Holds one parsed update record; absent fields keep their empty-string or zero defaults.
 */
package com.Veltatra.Chinas.update;

public class UpdateBean {
	String appname = "";
	String versionname = "";
	String versiondescription = "";
	String icon = "";
	String image1 = "";
	String image2 = "";
	String resoucreurl = "";
	String detail = "";
	int vesioncode = 0;
}
