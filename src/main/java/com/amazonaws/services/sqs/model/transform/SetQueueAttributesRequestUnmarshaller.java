/*
 * Rebuilds a SetQueueAttributesRequest from an XML DOM node, or returns null when the node is
 * null. The QueueUrl child becomes the queue URL. Each Attribute child adds one Name/Value pair to
 * the request's attributes, in document order.
 */
package com.amazonaws.services.sqs.model.transform;

import com.amazonaws.services.sqs.model.SetQueueAttributesRequest;
import com.amazonaws.transform.SimpleTypeUnmarshallers;
import com.amazonaws.transform.Unmarshaller;
import com.amazonaws.util.XpathUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Unmarshaller for SetQueueAttributesRequest objects
 * </p>
 */
public class SetQueueAttributesRequestUnmarshaller implements
		Unmarshaller<SetQueueAttributesRequest, Node> {
	public SetQueueAttributesRequest unmarshall(Node node) throws Exception {
		if (node == null)
			return null;

		final SetQueueAttributesRequest result = new SetQueueAttributesRequest();
		final Node queueUrlNode = XpathUtils
				.asNode("QueueUrl", node);
		result.setQueueUrl(new SimpleTypeUnmarshallers.StringUnmarshaller().unmarshall(queueUrlNode));
		final NodeList attributesList = XpathUtils
				.asNodeList("Attribute", node);
		for (int i = 0; i < XpathUtils
				.nodeLength(attributesList); i++) {
			// Name and Value are looked up relative to the current Attribute element, not the root
			// node.
			String attrKey = new SimpleTypeUnmarshallers.StringUnmarshaller().unmarshall(XpathUtils
					.asNode("Name", attributesList.item(i)));
			String attrValue = new SimpleTypeUnmarshallers.StringUnmarshaller().unmarshall(XpathUtils
					.asNode("Value", attributesList.item(i)));
			result.getAttributes().put(attrKey, attrValue);
		}

		return result;
	}

}
