/*
 * Immutable value holding a response code, a message and an optional JSON object, with equality,
 * hashing and a text form based on all three.
 */
package app.account.net;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ResultInfo {
   public final int code;
   @NotNull
   public final String msg;
   @Nullable
   public final JSONObject result;

   public ResultInfo(int code, @NotNull String msg, @Nullable JSONObject result) {
      super();
      Intrinsics.checkNotNullParameter(msg, "msg");
      this.code = code;
      this.msg = msg;
      this.result = result;
   }

   @Override
   public boolean equals( @Nullable Object object) {
      if (this != object) {
         if (object instanceof ResultInfo) {
            ResultInfo other = (ResultInfo)object;
            // result is compared with JSONObject.equals, which org.json does not override, so only
            // the same object instance matches, not two parsed copies of the same JSON.
            if (this.code == other.code && Intrinsics.areEqual(this.msg, other.msg) && Intrinsics.areEqual(this.result, other.result)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // The hash is (code * 31 + msgHash) * 31 + resultHash. For example, code 1, msgHash 2 and a
      // null result give (31 + 2) * 31 = 1023.
      int hash = this.code * 31;
      String msg = this.msg;
      int resultHash = 0;
      int msgHash;
      if (msg != null) {
         msgHash = msg.hashCode();
      } else {
         msgHash = 0;
      }

      hash = (hash + msgHash) * 31;
      JSONObject result = this.result;
      // A null result adds 0 to the hash.
      if (result != null) {
         resultHash = result.hashCode();
      }

      return hash + resultHash;
   }

   @Override
   @NotNull
   public String toString() {
      // result is printed as its JSON text, or as null when absent.
      return AppUtils.newStringBuilder("ResultInfo(code=").append(this.code).append(", msg=").append(this.msg).append(", result=").append(this.result).append(")").toString();
   }
}
