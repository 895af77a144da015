/*
 * Describes ResultData<T> as a runtime Type for a given T, so code that takes a
 * java.lang.reflect.Type can be given the full parameterized type. It has no owner type and
 * exactly one type argument.
 */
package app.support.helper;

import com.torbelia.proxy.fast.connect.api.entity.ResultData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ResultDataType implements ParameterizedType {

  @NotNull
  public final Type actualType;

  @Override
  @Nullable
  public Type getOwnerType() {
    return (Type) null;
  }

  @Override
  @NotNull
  public Type[] getActualTypeArguments() {
    // A new array is built on each call, so a caller that changes it cannot change this object.
    Type[] arguments = new Type[]{this.actualType};
    return arguments;
  }

  @Override
  @NotNull
  public Type getRawType() {
    Type rawType = (Type) ResultData.class;
    return rawType;
  }

  public ResultDataType(@NotNull Type type) {
    Intrinsics.checkNotNullParameter(type, "type");
    this.actualType = type;
  }
}
