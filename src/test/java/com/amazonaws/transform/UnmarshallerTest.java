/*
 * Checks two XML unmarshallers, the one for queue-attribute requests and the one for response
 * metadata, including how each handles null and empty input.
 */
package com.amazonaws.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazonaws.services.sqs.model.SetQueueAttributesRequest;
import com.amazonaws.services.sqs.model.transform.SetQueueAttributesRequestUnmarshaller;
import com.amazonaws.util.XpathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class UnmarshallerTest {

	@Test
	public void readsQueueAttributesAndTheRequestId() throws Exception {
		// VisibilityTimeout appears twice so the test can show that the later value replaces the
		// earlier one.
		Document doc = XpathUtils.documentFrom("<SetQueueAttributes><QueueUrl>http://q/1</QueueUrl>"
				+ "<Attribute><Name>VisibilityTimeout</Name><Value>30</Value></Attribute>"
				+ "<Attribute><Name>VisibilityTimeout</Name><Value>45</Value></Attribute>"
				+ "<Attribute><Name>Policy</Name><Value>p</Value></Attribute></SetQueueAttributes>");
		SetQueueAttributesRequest req = new SetQueueAttributesRequestUnmarshaller().unmarshall(doc.getDocumentElement());
		assertEquals("http://q/1", req.getQueueUrl());
		assertEquals("45", req.getAttributes().get("VisibilityTimeout"));
		// There are two attributes, not three, because the repeated name becomes a single map
		// entry.
		assertEquals(2, req.getAttributes().size());
		// A null node yields null rather than an exception.
		assertNull(new SetQueueAttributesRequestUnmarshaller().unmarshall(null));

		Document resp = XpathUtils.documentFrom("<R><ResponseMetadata><RequestId>abc-1</RequestId></ResponseMetadata></R>");
		assertEquals("abc-1", new ResponseMetadataUnmarshaller<Object>().unmarshall(resp).getRequestId());
		Document empty = XpathUtils.documentFrom("<R><ResponseMetadata><RequestId></RequestId></ResponseMetadata></R>");
		// An empty RequestId produces no metadata object at all, rather than one with an empty id.
		assertNull(new ResponseMetadataUnmarshaller<Object>().unmarshall(empty));
	}
}
