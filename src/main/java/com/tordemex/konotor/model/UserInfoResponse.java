package com.tordemex.konotor.model;

/**
 * The user the server returns on creation, carrying the alias it assigned.
 */
public class UserInfoResponse extends User {
}
