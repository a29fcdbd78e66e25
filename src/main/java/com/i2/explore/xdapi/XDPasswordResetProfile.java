package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The profile of a user who resets a forgotten password: who he is, and the
 * password question he must answer. <code>XDManager.validateUser</code>
 * returns it; <code>XDManager.resetPassword</code> takes it back with the answer.
 */
public class XDPasswordResetProfile implements Serializable
{
    public XDPasswordResetProfile(String userName, String lastName, String firstName,
                                  String emailAddress, String passwordQuestion)
    {
        _userName = userName;
        _lastName = lastName;
        _firstName = firstName;
        _emailAddress = emailAddress;
        _passwordQuestion = passwordQuestion;
    }

    public String getUserName()
    {
        return _userName;
    }

    public String getLastName()
    {
        return _lastName;
    }

    public String getFirstName()
    {
        return _firstName;
    }

    public String getEmailAddress()
    {
        return _emailAddress;
    }

    /**
     * Returns the password question the user must answer to reset his password.
     */
    public String getPasswordQuestion()
    {
        return _passwordQuestion;
    }

    private String _userName;
    private String _lastName;
    private String _firstName;
    private String _emailAddress;
    private String _passwordQuestion;
}
