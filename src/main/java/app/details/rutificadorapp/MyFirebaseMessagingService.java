/*
 * Empty subclass of FirebaseMessagingService, so it keeps all of that class's default message
 * handling.
 */
package app.details.rutificadorapp;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
}
