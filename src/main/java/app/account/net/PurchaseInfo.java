/*
 * Value holder for an order id, an integer code and a message, with equality, hashing and a text
 * form based on all three fields. code and msg are mutable, so changing them changes the hash of
 * an instance already stored in a hash-based collection.
 */
package app.account.net;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurchaseInfo {
   @NotNull
   public final String orderId;
   public int code;
   @NotNull
   public String msg;

   public PurchaseInfo(@NotNull String orderID, int code, @NotNull String msg) {
      Intrinsics.checkNotNullParameter(orderID, "orderID");
      Intrinsics.checkNotNullParameter(msg, "msg");
      this.orderId = orderID;
      this.code = code;
      this.msg = msg;
   }

   @Override
   public boolean equals( @Nullable Object object) {
      // The same instance is always equal. Otherwise the other object must be a PurchaseInfo and
      // all three fields must match.
      if (this != object) {
         if (object instanceof PurchaseInfo) {
            PurchaseInfo other = (PurchaseInfo)object;
            if (Intrinsics.areEqual(this.orderId, other.orderId) && this.code == other.code && Intrinsics.areEqual(this.msg, other.msg)) {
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
      String text = this.orderId;
      // A null string hashes to 0; only msg can become null, and only if it is reassigned after
      // construction.
      int orderHash = text != null ? text.hashCode() : 0;
      text = this.msg;
      int msgHash = text != null ? text.hashCode() : 0;
      // Hash is combined with multiplier 31. For example, orderHash 1, code 2 and msgHash 3 give
      // (31 + 2) * 31 + 3 = 1026.
      return (orderHash * 31 + this.code) * 31 + msgHash;
   }

   @Override
   @NotNull
   public String toString() {
      // The builder gets the order id and code here; msg and the closing ")" are handed to
      // AppUtils.appendPairToString to finish the string.
      StringBuilder builder = AppUtils.newStringBuilder("PurchaseInfo(orderID=").append(this.orderId).append(", code=").append(this.code).append(", msg=");
      String msg = this.msg;
      return AppUtils.appendPairToString(builder, msg, ")");
   }
}
