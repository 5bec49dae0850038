package com.mycompany.app.web;

public class WebSrcView {
}
