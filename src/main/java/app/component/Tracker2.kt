/*
 * Declares an empty marker interface that extends AppComponent and adds no members of its own.
 */
package app.component

import app.injection3.AppComponent

interface Tracker2: AppComponent {
}
