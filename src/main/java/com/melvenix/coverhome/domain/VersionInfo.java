/*
 * Three public strings with no checks, so any value the parser supplies is kept as it is.
 */
package com.melvenix.coverhome.domain;

/**
 * 服务器端存放app版本号和下载地址实体类
 */
public class VersionInfo {
	public String version;
	public String description;
	public String url;
}
