// Stand-in for kosalgeek GenAsync (com.kosalgeek.genasync12): receives the body of the server's
// answer to a PostResponseAsyncTask, on the main thread.
package com.kosalgeek.genasync12;

public interface AsyncResponse {
    void processFinish(String output);
}
