/* Stand-in for the push SDK's tag interface (com.umeng.message.common.inter.ITagManager): holds the result type. */
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";

    class Result {
        /** "ok" when the tag call succeeded. */
        public String status;

        public Result(String status) {
            this.status = status;
        }
    }
}
