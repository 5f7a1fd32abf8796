/*
 * Plain holder pairing an image resource id with six text fields; every field is public and set
 * once in the constructor, with no checks, so null strings pass straight through.
 */
package com.melvenix.coverhome.contentview.home.domain;

/**
 * 1.定义一个bean类，放置图片源id,楼盘内容
 */

public class Bean {
	public int imgId;//图片源id
	public String dizhi;
	public String shoumai;
	public String junjia;
	public String fenyong;
	public String weizhi;
	public String yixiangkehu;
	public Bean(int imgId, String dizhi, String shoumai, String junjia, String fenyong, String weizhi, String yixiangkehu) {
		this.imgId = imgId;
		this.dizhi = dizhi;
		this.shoumai = shoumai;
		this.junjia = junjia;
		this.fenyong = fenyong;
		this.weizhi = weizhi;
		this.yixiangkehu = yixiangkehu;
	}
}
