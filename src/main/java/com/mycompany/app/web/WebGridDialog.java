package com.mycompany.app.web;

public class WebGridDialog {
    public interface WebImgListener {
    }
}
