// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) article categories.
package com.zenvitec.buzzad.benefit.core.article

enum class ArticleCategory { ENTERTAINMENT, NEWS, SPORTS, LIFE, FUN }
