package com.garrotix.pro.xuntong.db.bean;

parcelable NewMsg;
