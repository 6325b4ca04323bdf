package com.zenvitec.buzzad.benefit.presentation.feed.header
