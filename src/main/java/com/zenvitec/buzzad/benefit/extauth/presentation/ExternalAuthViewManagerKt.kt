package com.zenvitec.buzzad.benefit.extauth.presentation
