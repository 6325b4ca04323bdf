package com.amazonaws.transform;

import com.amazonaws.ResponseMetadata;
import com.amazonaws.util.XpathUtils;

import org.w3c.dom.Node;

/**
 * Unmarshaller to extract response metadata (the request id).
 */
public class ResponseMetadataUnmarshaller<T> implements
		Unmarshaller<ResponseMetadata<T>, Node> {

	private String requestIdPath = "ResponseMetadata/RequestId";
	
	/**
	 * Configure the xpath where the request id can be found.
	 * The default is 'ResponseMetadata/RequestId'
	 */
	public void setRequestIdPath(String requestIdPath) {
		this.requestIdPath = requestIdPath;
	}

	public ResponseMetadata<T> unmarshall(Node node) throws Exception {
		// The request id path is resolved relative to the first child of the given node, not the
		// node itself.
		node = node.getFirstChild();
		String requestId = XpathUtils.asString(requestIdPath, node);
		// An empty or missing request id yields null metadata instead of metadata with a blank id.
		if (requestId == null || requestId.length() == 0)
			return null;

		ResponseMetadata<T> metadata = new ResponseMetadata<T>();
		metadata.setRequestId(requestId);
		return metadata;
	}

}
