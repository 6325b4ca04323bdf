package com.zenvitec.buzzad.benefit.profile.presentation.view
