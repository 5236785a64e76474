/*
 * Defines a callback contract that can be called across processes over Android Binder, together
 * with the code that packs and unpacks each call. A holder of an IBinder gets a ServiceCallback
 * through Stub.asInterface. In the same process that is the Stub object itself; otherwise it is a
 * Proxy that writes the interface token and the arguments into a Parcel and sends them under a
 * fixed transaction code. In the receiving process, Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the matching abstract method on the concrete subclass
 * and writes any result into the reply. Proxy and onTransact must agree on every code number and
 * field order, because no names travel on the wire.
 */
package com.yuntongxun.ecsdk.core.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.NoticeEntry;

import java.util.List;

/**
 * When a call crosses processes, each method blocks the caller until the receiver returns. It
 * throws RemoteException if the transaction fails, for example when the hosting process has died.
 */
public interface ServiceCallback extends IInterface
{
  /**
   * Travels as transaction 18 with no arguments. The int the implementation returns comes back in
   * the reply after the no-exception marker.
   */
  public int getStatus() throws RemoteException;

  public void onCode(int code) throws RemoteException;

  public void onDetail(String detail) throws RemoteException;

  public void onDisconnect() throws RemoteException;

  /**
   * Travels as transaction 23. Each boolean is sent as the int 1 or 0, and the receiver treats any
   * nonzero int as true.
   */
  public void onFlagsChanged(boolean flag1, boolean flag2)
    throws RemoteException;

  /**
   * Travels as transaction 14. A null message is sent as a single 0 presence flag, and the boolean
   * result returns as 1 or 0.
   */
  public boolean onMessage(ECMessage message)
    throws RemoteException;

  /**
   * Travels as transaction 22 with the same null handling and boolean encoding as onMessage. Only
   * the code differs, and that code is what makes the receiver call this method instead.
   */
  public boolean onMessageAck(ECMessage message)
    throws RemoteException;

  /**
   * Travels as transaction 19 as a typed list, so a null list arrives as null and an empty list
   * arrives empty.
   */
  public void onMessages(List<ECMessage> messages)
    throws RemoteException;

  /**
   * Travels as transaction 13. The two ints are written before the typed list and are read back in
   * that same order.
   */
  public void onMultiDeviceStates(int value1, int value2, List<ECMultiDeviceState> states)
    throws RemoteException;

  public void onNamedValue(int value, String name)
    throws RemoteException;

  public void onNotice(NoticeEntry entry)
    throws RemoteException;

  public void onNoticeRemoved(NoticeEntry entry)
    throws RemoteException;

  public void onPairUpdate(int value1, int value2)
    throws RemoteException;

  /**
   * Travels as transaction 10 as three ints, then a presence flag, then the PersonInfo body only
   * when the flag is 1.
   */
  public void onPersonUpdate(int value1, int value2, int value3, PersonInfo info)
    throws RemoteException;

  public void onRange(int value1, int value2)
    throws RemoteException;

  public void onRecordResult(int value1, int value2, String result)
    throws RemoteException;

  public void onReport(String report)
    throws RemoteException;

  public void onStart()
    throws RemoteException;

  public void onState(int state)
    throws RemoteException;

  public void onStatusChanged(int value1, int value2)
    throws RemoteException;

  public void onStop()
    throws RemoteException;

  public void onText(String text)
    throws RemoteException;

  /**
   * Travels as transaction 8. Unlike the list-based methods it takes an array, sent with
   * writeTypedArray and rebuilt with createTypedArray, so a null array stays null.
   */
  public void onUserStates(int value1, int value2, ECUserState[] states)
    throws RemoteException;

  /**
   * Receivers subclass Stub and implement the interface methods. Binder calls onTransact on one of
   * the process's binder threads, so an implementation can be entered from several threads at
   * once.
   */
  public static abstract class Stub extends Binder
    implements ServiceCallback
  {
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface returns it to
      // callers in the same process, which lets asInterface skip marshalling entirely.
      attachInterface(this, "com.yuntongxun.ecsdk.core.network.IServiceCallback");
    }

    /**
     * Returns null for a null binder and the binder's own ServiceCallback when it lives in this
     * process. Otherwise it wraps the binder in a new Proxy, so each call with a remote binder
     * creates a fresh Proxy.
     */
    public static ServiceCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
      // A local interface registered under this descriptor that is not a ServiceCallback fails the
      // instanceof test and gets a Proxy instead of a failed cast.
      if ((localInterface != null) && ((localInterface instanceof ServiceCallback)))
        return (ServiceCallback)localInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Each case reads fields in exactly the order the matching Proxy method wrote them. Reading
      // in a different order would hand values to the wrong parameters without raising any error.
      switch (code)
      {
      case 1:
        // enforceInterface reads the token that Proxy writes first and throws SecurityException if
        // it names a different interface, so a mismatched caller is rejected before any argument
        // is read.
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onStart();
        // writeNoException marks a normal return. On the calling side readException consumes this
        // marker before any result is read.
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // Java evaluates arguments left to right, so the int is read before the string, matching
        // the write order in Proxy.onNamedValue.
        onNamedValue(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onText(data.readString());
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onDetail(data.readString());
        reply.writeNoException();
        return true;
      case 5:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // The first int read becomes value1 and the second becomes value2, the same order
        // Proxy.onStatusChanged writes them.
        onStatusChanged(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onStop();
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onRecordResult(data.readInt(), data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 8:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // createTypedArray returns null when the sender wrote a null array, because
        // writeTypedArray marks null with the length -1.
        onUserStates(data.readInt(), data.readInt(), data.createTypedArray(ECUserState.CREATOR));
        reply.writeNoException();
        return true;
      case 9:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onReport(data.readString());
        reply.writeNoException();
        return true;
      case 10:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // The three ints are read into locals first so that they, and then the optional info, are
        // consumed in wire order before the call.
        int i = data.readInt();
        int j = data.readInt();
        int k = data.readInt();
        PersonInfo info = null;
        // This presence flag decides whether a body follows. For example, a Proxy call with a null
        // info writes 0 here, so nothing more is read and onPersonUpdate(i, j, k, null) runs.
        if (data.readInt() != 0)
          info = PersonInfo.CREATOR.createFromParcel(data);
        onPersonUpdate(i, j, k, info);
        reply.writeNoException();
        return true;
      }
      case 11:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onRange(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 12:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onPairUpdate(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 13:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // The two ints come off the wire before the list, matching Proxy.onMultiDeviceStates.
        onMultiDeviceStates(data.readInt(), data.readInt(), data.createTypedArrayList(ECMultiDeviceState.CREATOR));
        reply.writeNoException();
        return true;
      case 14:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        ECMessage message = null;
        if (data.readInt() != 0)
          message = ECMessage.CREATOR.createFromParcel(data);
        boolean result = onMessage(message);
        reply.writeNoException();
        // The result goes after the marker as 1 or 0. For example, true becomes 1, and
        // Proxy.onMessage turns it back into true with readInt() != 0.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 15:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        NoticeEntry entry = null;
        if (data.readInt() != 0)
          entry = NoticeEntry.CREATOR.createFromParcel(data);
        onNotice(entry);
        reply.writeNoException();
        return true;
      }
      case 16:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        NoticeEntry entry = null;
        if (data.readInt() != 0)
          entry = NoticeEntry.CREATOR.createFromParcel(data);
        onNoticeRemoved(entry);
        reply.writeNoException();
        return true;
      }
      case 17:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onState(data.readInt());
        reply.writeNoException();
        return true;
      case 18:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        int status = getStatus();
        reply.writeNoException();
        // The implementation's int is written unchanged after the marker, and Proxy.getStatus
        // returns it as read.
        reply.writeInt(status);
        return true;
      }
      case 19:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // Unlike case 13, no ints come before the list here, so the typed list starts right after
        // the token.
        onMessages(data.createTypedArrayList(ECMessage.CREATOR));
        reply.writeNoException();
        return true;
      case 20:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onDisconnect();
        reply.writeNoException();
        return true;
      case 21:
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        onCode(data.readInt());
        reply.writeNoException();
        return true;
      case 22:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        ECMessage message = null;
        if (data.readInt() != 0)
          message = ECMessage.CREATOR.createFromParcel(data);
        boolean acked = onMessageAck(message);
        reply.writeNoException();
        // Encoded exactly like case 14's result, so Proxy.onMessageAck decodes it the same way.
        reply.writeInt(acked ? 1 : 0);
        return true;
      }
      case 23:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        // Any nonzero int counts as true, which matches the 1 or 0 that Proxy.onFlagsChanged
        // writes.
        boolean flag1 = data.readInt() != 0;
        boolean flag2 = data.readInt() != 0;
        onFlagsChanged(flag1, flag2);
        reply.writeNoException();
        return true;
      }
      // The reply to Binder's INTERFACE_TRANSACTION carries only the descriptor string, so the
      // enforceInterface check is skipped here on purpose.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.yuntongxun.ecsdk.core.network.IServiceCallback");
        return true;
      default:
        // Codes not handled above, including any above 23, go to Binder.onTransact, which handles
        // the platform's own codes and returns false for the rest.
        return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Holds nothing but the remote binder. All data for a call lives in the two Parcels each
     * method obtains and recycles, so one Proxy can be shared between threads.
     */
    private static final class Proxy
      implements ServiceCallback
    {
      private IBinder binder;

      Proxy(IBinder binder)
      {
        this.binder = binder;
      }

      @Override
      public IBinder asBinder()
      {
        // Returns the remote binder rather than the proxy itself, so passing this object back
        // across processes hands over the original binder.
        return this.binder;
      }

      @Override
      public final void onCode(int code)
        throws RemoteException
      {
        // Parcels come from a shared pool. Recycling them in finally returns both even when
        // transact or readException throws, and neither may be used after recycle.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be the first thing written, because onTransact's enforceInterface reads
          // it before any argument.
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(code);
          // Flags 0 make the call synchronous: this thread waits until the receiver's onTransact
          // has filled the reply.
          this.binder.transact(21, data, reply, 0);
          // Rethrows any exception the receiver wrote into the reply; on a normal return it just
          // consumes the no-exception marker.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onDetail(String detail) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeString(detail);
          this.binder.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onDisconnect() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          this.binder.transact(20, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onFlagsChanged(boolean flag1, boolean flag2)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          // Booleans are sent as ints, and the receiver's != 0 test turns them back into the same
          // values.
          data.writeInt(flag1 ? 1 : 0);
          data.writeInt(flag2 ? 1 : 0);
          this.binder.transact(23, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onMessages(List<ECMessage> messages)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          // writeTypedList writes the size and then each element, or -1 for a null list, which
          // createTypedArrayList on the receiving side turns back into null.
          data.writeTypedList(messages);
          this.binder.transact(19, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onMultiDeviceStates(int value1, int value2, List<ECMultiDeviceState> states)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value1);
          data.writeInt(value2);
          // The ints go first so that they match the read order in case 13.
          data.writeTypedList(states);
          this.binder.transact(13, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onNamedValue(int value, String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value);
          data.writeString(name);
          this.binder.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onNotice(NoticeEntry entry)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          // A presence flag comes before the body so the receiver knows whether to call the
          // NoticeEntry creator or pass null.
          if (entry != null)
          {
            data.writeInt(1);
            // Flags 0 write the entry as an ordinary argument, not as a return value.
            entry.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.binder.transact(15, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onNoticeRemoved(NoticeEntry entry)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          // Same encoding as onNotice; only the transaction code 16 tells the receiver to call
          // onNoticeRemoved.
          if (entry != null)
          {
            data.writeInt(1);
            entry.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.binder.transact(16, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onPairUpdate(int value1, int value2)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value1);
          data.writeInt(value2);
          this.binder.transact(12, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onPersonUpdate(int value1, int value2, int value3, PersonInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          // These three ints arrive in the receiver's locals i, j and k, in this order.
          data.writeInt(value1);
          data.writeInt(value2);
          data.writeInt(value3);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.binder.transact(10, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onRange(int value1, int value2)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value1);
          data.writeInt(value2);
          this.binder.transact(11, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onRecordResult(int value1, int value2, String result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value1);
          data.writeInt(value2);
          // The string follows both ints, the order case 7 reads them.
          data.writeString(result);
          this.binder.transact(7, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onReport(String report) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeString(report);
          this.binder.transact(9, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onStart()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          this.binder.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onState(int state)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(state);
          this.binder.transact(17, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onStatusChanged(int value1, int value2)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value1);
          data.writeInt(value2);
          this.binder.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onStop() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          this.binder.transact(6, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onText(String text) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeString(text);
          this.binder.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onUserStates(int value1, int value2, ECUserState[] states)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          data.writeInt(value1);
          data.writeInt(value2);
          // Flags 0 are passed to each element's writeToParcel. A null array is written as the
          // length -1.
          data.writeTypedArray(states, 0);
          this.binder.transact(8, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final boolean onMessage(ECMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.binder.transact(14, data, reply, 0);
          reply.readException();
          // The return runs inside try, so finally still recycles both Parcels after the boolean
          // has been read out.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final boolean onMessageAck(ECMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.binder.transact(22, data, reply, 0);
          reply.readException();
          // Same decoding as onMessage: any nonzero int from the receiver means true.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final int getStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IServiceCallback");
          this.binder.transact(18, data, reply, 0);
          reply.readException();
          // The status int is read before finally recycles the reply, so the returned value does
          // not depend on the pooled Parcel.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
