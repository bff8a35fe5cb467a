/*
 * Describes one image in chapter content: its URL, its size and a layout position, which
 * updateDrawRect turns into the rectangle that BookImageElement.drawImage paints into.
 */
package com.norsavik.android.libreader.readerview.element;

import android.graphics.Point;
import android.graphics.Rect;

public class BookImageData implements BookData {

	private String imageUrl;
	private int width;
	private int height;

	private Point position;
	// 实际绘制区域
	private Rect drawRect;

	public BookImageData(String imgUrl, int width, int height) {
		this.imageUrl = imgUrl;
		this.width = width;
		this.height = height;
		position = new Point();
	}

	public Rect getDrawRect() {
		return drawRect;
	}

	public int getHeight() {
		return height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Point getPosition() {
		return position;
	}

	public int getWidth() {
		return width;
	}

	public void updateDrawRect(int width, int height, int offset) {
		int x = position.x;
		int y = position.y;
		// Example: position (0, 200), width 300, height 150 and offset 90 give a rect from (90,
		// 200) to (390, 350); the extent comes from the arguments, not from the stored width and
		// height.
		drawRect = new Rect(x + offset, y, x + width + offset, y + height);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImageUrl(String imgUrl) {
		this.imageUrl = imgUrl;
	}

	public void setPosition(int x, int y) {
		this.position.set(x, y);
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
