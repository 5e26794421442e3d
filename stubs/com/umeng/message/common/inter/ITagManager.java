// Stand-in for Umeng push: the result of a tag change.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String errors;
    }
}
