package com.ralrolor.hotline.service.message;

public class SolutionsMessage extends BaseMessage {
}
