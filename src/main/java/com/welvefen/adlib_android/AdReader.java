package com.welvefen.adlib_android;
