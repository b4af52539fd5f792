/*
 * Holds the outcome of an asynchronous call: a result value or an MDKException.
 */
package com.talvetra.gamesdk.sample;

import com.talvetra.gamesdk.exception.MDKException;

class AsyncResult<Result> {
    Result result = null;
    MDKException exception = null;

    public AsyncResult() {}
}
