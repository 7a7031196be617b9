/*
 * A note on a flow diagram that keeps its position, size, text and collapsed state in plain
 * fields, with no checks on their values.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * A note placed on a flow diagram.
 */
public class NoteDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Position and size are ints stored as given; nothing here keeps width or height positive or
	 * the note inside the diagram.
	 */
	private int _x;
	private int _y;
	private int _width;
	private int _height;
	private String _text;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean _collapsed;

	public int getX()
	{
		return _x;
	}

	public void setX(int x)
	{
		_x = x;
	}

	public int getY()
	{
		return _y;
	}

	public void setY(int y)
	{
		_y = y;
	}

	public int getWidth()
	{
		return _width;
	}

	public void setWidth(int width)
	{
		_width = width;
	}

	public int getHeight()
	{
		return _height;
	}

	public void setHeight(int height)
	{
		_height = height;
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		_text = text;
	}

	public boolean isCollapsed()
	{
		return _collapsed;
	}

	public void setCollapsed(boolean collapsed)
	{
		_collapsed = collapsed;
	}
}
