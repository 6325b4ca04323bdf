// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: maps events to stored rows.
package com.zenvitec.bi.data.model.mapper

class EventDataEntityMapper
