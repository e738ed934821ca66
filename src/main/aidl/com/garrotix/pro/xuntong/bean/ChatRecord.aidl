package com.garrotix.pro.xuntong.bean;

parcelable ChatRecord;
