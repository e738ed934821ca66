package com.garrotix.pro.xuntong.mana;

parcelable OnlineInfo;
