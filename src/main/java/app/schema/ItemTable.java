/*
 * Typed view over one table inside a ByteBuffer, built on Table's vtable lookup. Each getter looks
 * up its field slot and reads at tablePos plus the stored offset. A getter returns 0 or false when
 * the vtable does not reach its slot. initSelf must run first to bind the position and buffer.
 * Slot 16 is read both as an int vector and through getIndirectInt.
 */
package app.schema;

import java.nio.ByteBuffer;

public final class ItemTable extends Table {
  public ItemTable initSelf(int pos, ByteBuffer byteBuffer) {
    initTable(pos, byteBuffer);
    return this;
  }

  public void initTable(int pos, ByteBuffer byteBuffer) {
    init(pos, byteBuffer);
  }

  public int getVectorInt(int offset) {
    int offset_ = offset(16);
    // Element i lies at the vector start plus i*4, since each int takes four bytes.
    return offset_ != 0 ? byteBuffer.getInt(this.vector(offset_) + offset * 4) : 0;
  }
  public int getIntFieldAt16() {
    int offset = offset(16);
    return offset != 0 ? getIndirectInt(offset) : 0;
  }
  public boolean getBoolFieldAt6() {
    int offset = offset(6);
    return offset != 0 && byteBuffer.get(offset + tablePos) != 0;
  }
  public short getShortFieldAt14() {
    int offset = offset(14);
    return offset != 0 ? byteBuffer.getShort(offset + tablePos) : 0;
  }

  public int getIntFieldAt4() {
    int offset = offset(4);
    return offset != 0 ? byteBuffer.getInt(offset + tablePos) : 0;
  }

  public short getShortFieldAt8() {
    int offset = offset(8);
    return offset != 0 ? byteBuffer.getShort(offset + tablePos) : 0;
  }

  public short getShortFieldAt12() {
    int offset = offset(12);
    return offset != 0 ? byteBuffer.getShort(offset + tablePos) : 0;
  }
}
