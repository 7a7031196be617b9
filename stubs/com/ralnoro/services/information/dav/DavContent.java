// Stand-in for the WebDAV content server: an in-memory replacement, not the real product.
package com.ralnoro.services.information.dav;

import com.ralnoro.services.information.metadata.ContentInterface;

import java.util.Date;

/**
 * A content item (file) of the content server.
 */
public class DavContent extends DavItem implements ContentInterface
{
	public DavContent(DavRepository repository, DavServer.Node node)
	{
		super(repository, node);
	}

	public void setContentFromBytes(byte[] bytes)
	{
		_node._content = bytes.clone();
		_node._modified = new Date();
	}

	public byte[] getContentAsBytes()
	{
		return _node._content.clone();
	}

	public void setContentType(String type)
	{
		_node._contentType = type;
	}

	/** The item's URL on the recorded host and port. */
	public String getEntityURL()
	{
		return "http://" + _repository.getHost() + ":" + _repository.getPort() + _node.getPath();
	}
}
