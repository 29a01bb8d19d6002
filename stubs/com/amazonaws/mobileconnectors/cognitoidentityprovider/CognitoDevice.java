// Stand-in for the Cognito user pool SDK's remembered device (see README).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
