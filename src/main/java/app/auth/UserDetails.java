/*
 * An immutable holder of a user's id, password and e-mail address, all fixed at construction; only
 * the id and the e-mail have getters.
 */
package app.auth;

/**
 * The user record kept in the "userDetails" preferences file.
 */
public class UserDetails {

    private final int userId;
    private final String password;
    private final String emailAddress;

    public UserDetails(int userId, String password, String emailAddress) {
        this.userId = userId;
        this.password = password;
        this.emailAddress = emailAddress;
    }

    public int getUserId() {
        return userId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
