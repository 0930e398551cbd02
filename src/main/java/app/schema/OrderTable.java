/*
 * Root table view over a little-endian ByteBuffer. getRootAs reads the root offset at the buffer's
 * position and initializes the table there. Slot 6 holds a vector of item tables, read through
 * getItem into a reusable ItemTable, and getItemsLength reads that vector's length.
 */
package app.schema;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OrderTable extends Table {
  public static OrderTable getRootAs(ByteBuffer byteBuffer) { return getRootAs(byteBuffer, new OrderTable()); }

  public static OrderTable getRootAs(ByteBuffer byteBuffer, OrderTable obj) {
    // Sets the order on the caller's buffer itself, so it stays little-endian after this call.
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    return (obj.initSelf(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer));
  }

  public OrderTable initSelf(int pos, ByteBuffer byteBuffer) {
    initTable(pos, byteBuffer);
    return this;
  }

  public void initTable(int pos, ByteBuffer byteBuffer) {
    init(pos, byteBuffer);
  }

  public ItemTable getItem(ItemTable obj, int offset) { 
    int offset_ = offset(6); 
    // Returns null when slot 6 is absent. Each element is a relative offset resolved by indirect,
    // and obj is re-initialized rather than a new object being created.
    return offset_ != 0 ? obj.initSelf(indirect(vector(offset_) + offset * 4), byteBuffer) : null; 
  }
  
  public int getItemsLength() {
    int offset = offset(6);
    // Reads the int stored just before the first element, which vector() skips over.
    return offset != 0 ? getIndirectInt(offset) : 0;
  }

  public int getIntFieldAt4() {
    int offset = offset(4);
    return offset != 0 ? byteBuffer.getInt(offset + tablePos) : 0;
  }
}
