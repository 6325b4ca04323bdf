// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: its event filter.
package com.zenvitec.bi.data.filter

class EventFilter
